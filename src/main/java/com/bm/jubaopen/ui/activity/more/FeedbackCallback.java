/*
 * Binds MoreSuggestionActivity and its thank-you message to FinishCallback, which handles the
 * reply.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.ui.activity.common.FinishCallback;

class FeedbackCallback extends FinishCallback {

    FeedbackCallback(MoreSuggestionActivity activity) {
        super(activity, "感谢您的反馈");
    }
}
