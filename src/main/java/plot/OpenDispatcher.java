package plot;

import java.util.ArrayList;

/**
 * Holds paths until the UI is ready, then opens them in order; later paths open at once.
 */
class OpenDispatcher {

    interface Opener {

        void openFile(String path);
    }

    private final Opener opener;
    private final ArrayList<String> queue = new ArrayList<>();
    private boolean uiReady = false;

    OpenDispatcher(Opener opener) {
        this.opener = opener;
    }

    synchronized void enqueue(String path) {
        if (uiReady) {
            opener.openFile(path);
        } else {
            queue.add(path);
        }
    }

    synchronized void setUiReady() {
        uiReady = true;
        for (String path : queue) {
            opener.openFile(path);
        }
        queue.clear();
    }
}
