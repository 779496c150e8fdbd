/*
 * Forwards a click on one book of a special form to the style click listener, using that book's
 * href and the form's style.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class NewSpecialBookClickListener implements View.OnClickListener {

    final FormEntity.StyleForm29.BookList bookList;

    final FormEntity.StyleForm29 form;

    final StyleNewSpecialView formView;

    /**
     * Keeps the book list entry so the click opens that entry's href rather than one from the form
     * itself.
     */
    NewSpecialBookClickListener(StyleNewSpecialView styleNewSpecialView, FormEntity.StyleForm29 style, FormEntity.StyleForm29.BookList bookList) {
        this.formView = styleNewSpecialView;
        this.form = style;
        this.bookList = bookList;
    }

    @Override
    public final void onClick(View view) {
        if (this.formView.styleClickListener != null) {
            this.formView.styleClickListener.onStyleClicked(this.form.getFormStyle(), this.bookList.href, view, this.formView.styleExtras);
        }
    }
}
