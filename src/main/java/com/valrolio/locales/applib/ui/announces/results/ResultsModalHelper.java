/*
 * Drives a modal overlay on the results page that shows either a loader with its text, or an error
 * message with an optional retry button. The loading and error states set the visibility of every
 * child. setNormalState only hides the whole overlay and leaves the children as they were. A click
 * on retry goes to the listener given at construction.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.view.View;
import android.widget.TextView;

public class ResultsModalHelper implements View.OnClickListener {

    public interface OnUserEventListener {
        void onModalRetryClick(ResultsModalHelper helper);
    }

    private final View _modalView;
    private final View _loaderView;
    private final View _loadingTextView;
    private final View _retryView;
    private final TextView _errorView;
    private final OnUserEventListener _listener;

    public ResultsModalHelper(View modalView, View loaderView, View loadingTextView, View retryView,
            TextView errorView, OnUserEventListener listener) {
        _modalView = modalView;
        _loaderView = loaderView;
        _loadingTextView = loadingTextView;
        _retryView = retryView;
        _errorView = errorView;
        _listener = listener;
        _retryView.setOnClickListener(this);
    }

    public void setLoadingState() {
        // The loading state never offers retry.
        _setState(true, View.GONE);
    }

    public void setErrorState(String message, boolean showRetry) {
        _errorView.setText(message);
        // When showRetry is false the button is hidden, even if an earlier error showed it.
        _setState(false, showRetry ? View.VISIBLE : View.GONE);
    }

    public void setNormalState() {
        _modalView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        _listener.onModalRetryClick(this);
    }

    private void _setState(boolean loading, int retryVisibility) {
        _modalView.setVisibility(View.VISIBLE);
        _loaderView.setVisibility(loading ? View.VISIBLE : View.GONE);
        _loadingTextView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The error view is the loader's opposite and is shown only when not loading.
        _errorView.setVisibility(loading ? View.GONE : View.VISIBLE);
        _retryView.setVisibility(retryVisibility);
    }
}
