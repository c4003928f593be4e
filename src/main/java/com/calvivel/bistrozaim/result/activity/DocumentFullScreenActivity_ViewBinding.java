/*
 * Connects the document activity's pdfView and toolbar fields to views found by id under the given
 * root, and nulls them again on unbind. The constructor binds and unbind releases. Because unbind
 * clears target first, a second unbind throws instead of silently doing nothing.
 */
package com.calvivel.bistrozaim.result.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.calvivel.bistrozaim.R;

public class DocumentFullScreenActivity_ViewBinding implements Unbinder {
  private DocumentFullScreenActivity target;

  public DocumentFullScreenActivity_ViewBinding(DocumentFullScreenActivity target, View source) {
    this.target = target;

    // Throws when no view with this id exists or the view has another type; the quoted field name
    // is used in that error message.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DocumentFullScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.toolbar = null;
  }
}
