/*
 * Background work for NdzLauncher: it resolves the requested chapter through NdzChapterResolver (0
 * format error, 1 text, 2 image), builds the chapter list from the book's info XML when none was
 * passed in, and for location -2 resolves the first chapter instead. Results go onto the owner's
 * fields, and an empty message to the owner's handler reports the outcome: 1362 for a file it
 * cannot read, 0 otherwise.
 */
package com.qd.smreader.bookread.ndz;

import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

final class NdzLoadTask implements Runnable {
    final NdzLauncher owner;

    NdzLoadTask(NdzLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            Logger.error(e);
        }
        // A zero result skips loading the chapter list; the handler shows the format-error toast
        // for it.
        owner.result = NdzChapterResolver.resolve(owner.absolutePath, owner.chapterName);
        if (owner.result == 0) {
            owner.handler.sendEmptyMessage(0);
        } else {
            // The list is rebuilt only when the caller passed none; a passed list is used as it
            // is.
            if (owner.chapters == null || owner.chapters.size() == 0) {
                if (owner.bookInfo.load()) {
                    int total = owner.bookInfo.getTotalChapters();
                    if (total > 0) {
                        owner.chapters = new ArrayList<String>();
                        for (int i = 0; i < total; i++) {
                            // getChapterName counts from 1 and returns "" past the parsed names,
                            // so a totalchapter value larger than the real list pads with empty
                            // names.
                            owner.chapters.add(owner.bookInfo.getChapterName(i + 1));
                        }
                    } else {
                        // A book with no chapters is reported as a format error, as is a failed
                        // load below.
                        owner.handler.sendEmptyMessage(1362);
                        return;
                    }
                } else {
                    owner.handler.sendEmptyMessage(1362);
                    return;
                }
            }

            // Location -2 opens the first chapter, so the type is resolved again for that chapter.
            if (owner.location == -2) {
                owner.chapterName = owner.chapters.get(0);
                owner.result = NdzChapterResolver.resolve(owner.absolutePath, owner.chapterName);
            }
            owner.handler.sendEmptyMessage(0);
        }
    }
}
