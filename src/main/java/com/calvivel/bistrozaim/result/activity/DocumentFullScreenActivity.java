/*
 * Shows a local PDF full screen. After the base class is set up and the views are bound, it reads
 * a path from the launching intent's "file_path" extra and loads that file into the PDF view with
 * swiping enabled.
 */
package com.calvivel.bistrozaim.result.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;

import java.io.File;

public class DocumentFullScreenActivity extends LoginActivity {

    PDFView pdfView;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        // Binding has to run before setupToolbar and the PDF load, because toolbar and pdfView
        // stay null until the binding fills them.
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.document));

        String filepath = getIntent().getStringExtra("file_path");

        File file = new File(filepath);
        pdfView.fromFile(file).enableSwipe(true).load();
    }
}
