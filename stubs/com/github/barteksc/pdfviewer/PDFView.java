// Stand-in for android-pdf-viewer's PDFView (a renderer): a plain view that accepts the file to show.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File source;

        Configurator(File source) {
            this.source = source;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * Only stores the file and redraws; no page is ever rendered, unlike the library.
         */
        public void load() {
            file = source;
            invalidate();
        }
    }
}
