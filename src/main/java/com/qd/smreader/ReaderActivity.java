package com.qd.smreader;

/**
 * Base of the book readers; it knows whether the book is being read aloud.
 */
public abstract class ReaderActivity extends SuperViewerActivity {
    private boolean listenMode;

    /** Set by the listening controller when reading aloud starts and stops. */
    public void setListenMode(boolean listenMode) {
        this.listenMode = listenMode;
    }

    public boolean isListenMode() {
        return listenMode;
    }
}
