package com.bm.jubaopen.ui.widget.Gesture;

/**
 * Callbacks of the gesture lock ({@link GestureController}).
 */
public class GestureEvents {

    /**
     * The screens were written against differently named callbacks, so every event is reported
     * under each of its names; a screen overrides the ones it uses.
     */
    public static abstract class GestureListener {

        /** The finger touched the grid. */
        public void onGestureStart() {
        }

        /** The finger left the screen. */
        public void onGestureEnd() {
        }

        /** A pattern was drawn: the points' numbers 1-9 in drawing order (e.g. "1235"). */
        public void onGestureComplete(String pattern) {
        }

        /** Same as {@link #onGestureComplete(String)}. */
        public void onGestureCodeInput(String pattern) {
        }

        /** Same as {@link #onGestureComplete(String)}. */
        public void onPatternInput(String pattern) {
        }

        /** Check mode: the pattern matched the password. */
        public void onCheckSuccess() {
        }

        /** Check mode: the pattern did not match the password. */
        public void onCheckFail() {
        }

        /** Same as {@link #onCheckSuccess()}. */
        public void onVerifySuccess() {
        }

        /** Same as {@link #onCheckFail()}. */
        public void onVerifyFailure() {
        }
    }
}
