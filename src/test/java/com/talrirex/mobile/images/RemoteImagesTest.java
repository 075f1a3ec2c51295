/*
 * Checks remote images. Each descriptor offers a 100x100 and a 200x200 token and builds a URI by
 * replacing {size} in its format with the chosen token's name. The first test shows a photo in a
 * real view and waits for it to load. The others call the size choice directly and check that the
 * tokens survive JSON and Parcel round trips.
 */
package com.talrirex.mobile.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteImagesTest {

	private static BasicRemoteImageDescriptor _descriptor(String format) {
		return new BasicRemoteImageDescriptor(format, "{size}", Arrays.asList(
				new RemoteImageSizedToken("100x100", 100, 100), new RemoteImageSizedToken("200x200", 200, 200)));
	}

	@Test
	public void showsThePhotoOfTheBestSizedToken() throws Exception {
		TestHost.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ImageView imageView = new ImageView(activity);
		// The view is 230 by 170 pixels, which should pick the 200x200 token.
		activity.setContentView(imageView, new ViewGroup.LayoutParams(230, 170));
		TestHost.showWindow(activity);
		RemoteImageViewHelper helper = RemoteImageViewHelper.getHelperForImageView(imageView);
		BasicRemoteImageDescriptor descriptor = _descriptor(activity.getString(R.string.platform_url) + "photos/9?size={size}");
		helper.loadDescriptor(descriptor);
		// The test waits until the view holds a bitmap, which happens only once the load has
		// ended.
		TestHost.idleUntil(new TestHost.Condition() {
			public boolean isMet() {
				return imageView.getDrawable() instanceof BitmapDrawable;
			}
		});
		Bitmap photo = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		assertEquals(200, photo.getWidth());
		assertEquals(200, photo.getHeight());
		// Asked again from the cache only, it stays shown
		helper.loadDescriptor(descriptor, false);
		helper.loadDescriptor(descriptor, false);
		assertEquals(photo, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
	}

	@Test
	public void picksTheClosestTokenAndPenalisesSmallerOnes() {
		// For 140x140, the 100x100 token is 40 away and the 200x200 token is 60 away, yet 200x200
		// wins because a token smaller than the request is penalised. Without tokens there is no
		// URI.
		assertEquals("p200x200", _descriptor("p{size}").bestURIForSize(140, 140).toString());
		assertNull(new BasicRemoteImageDescriptor("p{size}", "{size}", Collections.<RemoteImageSizedToken>emptyList())
				.bestURIForSize(100, 100));
	}

	@Test
	public void keepsItsTokensInJSONAndParcelForms() throws Exception {
		BasicRemoteImageDescriptor descriptor = _descriptor("p{size}");
		JSONObject json = new JSONObject();
		descriptor.writeToJSON(json);
		// The JSON goes through a string and back, as it would when stored.
		assertEquals("p200x200", new BasicRemoteImageDescriptor(new JSONObject(json.toString())).bestURIForSize(190, 190).toString());

		Parcel parcel = Parcel.obtain();
		descriptor.writeToParcel(parcel, 0);
		// The position is rewound so that reading starts where writing began.
		parcel.setDataPosition(0);
		assertEquals("p200x200", BasicRemoteImageDescriptor.CREATOR.createFromParcel(parcel).bestURIForSize(190, 190).toString());
	}
}
