/*
 * Orders BookNoteData items newest first. Each note's time has slashes turned into dashes and is
 * parsed with the given format; notes with equal times are ordered by chapter index, highest
 * first. If either time fails to parse, the pair compares as equal.
 */
package com.qd.smreader.favorite;

import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreaderlib.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

final class NoteDateComparator implements Comparator {
    final BookNotePage owner;
    final SimpleDateFormat dateFormat;

    NoteDateComparator(final BookNotePage page, final SimpleDateFormat format) {
        this.owner      = page;
        this.dateFormat = format;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        return compareNotes((BookNoteData)object1, (BookNoteData)object2);
    }

    private int compareNotes(BookNoteData note1, BookNoteData note2) {
        int ret = 0;
        try {
            // Turning slashes into dashes lets times written with either separator parse with the
            // one dash-based format.
            String date1 = note1.getTime().replace('/', '-');
            String date2 = note2.getTime().replace('/', '-');
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);
            // Times are compared in milliseconds: if note1 has 1000 and note2 has 2000, the result
            // is 1, so note2 comes first. With equal times and chapters 3 and 5, the result is 5 -
            // 3 = 2, so the chapter-5 note comes first.
            long n1 = d1.getTime();
            long n2 = d2.getTime();
            // sort by date(DESC)
            ret = n1 != n2 ? (n2 > n1 ? 1 : -1) : (note2.getChapterIndex() - note1.getChapterIndex());
        } catch (ParseException ex) {
            // Only ParseException is caught; a null time string throws out of compare.
            ret = 0;
            Logger.error(ex);
        }
        return ret;
    }
}
