package com.qd.smreader.bookread.epub;

import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Opens an EPUB file: reads its package document (metadata, manifest, spine) and table of contents,
 * and extracts its files under temp/ in a folder named after the book, where the readers open the
 * chapter files by their href. The last opened book is kept until clear().
 */
public final class EpubHelper {
    private static EpubHelper current;

    private final String path;
    private final EpubBook book;
    private final List<EpubChapter> chapters = new ArrayList<EpubChapter>();
    private int startChapter = -1;

    private EpubHelper(String path) {
        this.path = path;
        this.book = new EpubBook(path);
    }

    public static synchronized EpubHelper open(String path) {
        if (current == null || !current.path.equals(path)) {
            EpubHelper helper = new EpubHelper(path);
            try {
                helper.parse();
                helper.extract();
            } catch (Exception e) {
                Logger.error(e);
                helper.book.setChapters(helper.chapters);
                return helper;
            }
            helper.book.setChapters(helper.chapters);
            current = helper;
        }
        return current;
    }

    public static synchronized void clear() {
        current = null;
    }

    public void setStartChapter(int startChapter) {
        this.startChapter = startChapter;
    }

    /**
     * The book with its chapters; the top entries leading to the start chapter are expanded.
     */
    public EpubBook load() {
        if (startChapter >= 0 && startChapter < chapters.size()) {
            int depth = chapters.get(startChapter).getDepth();
            for (int i = startChapter - 1; i >= 0 && depth > 1; i--) {
                if (chapters.get(i).getDepth() < depth) {
                    chapters.get(i).setExpanded(true);
                    depth = chapters.get(i).getDepth();
                }
            }
        }
        return book;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public EpubChapter getChapter(int index) {
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    /** The next chapter in another file; entries of the same file are skipped. */
    public int getNextIndex(int index) {
        int i = index + 1;
        while (i < chapters.size() - 1 && index >= 0 && index < chapters.size()
                && chapters.get(i).getHref().equals(chapters.get(index).getHref())) {
            i++;
        }
        return i;
    }

    /** The first entry of the previous file. */
    public int getPrevIndex(int index) {
        int i = index - 1;
        while (i > 0 && index < chapters.size() && chapters.get(i).getHref().equals(chapters.get(index).getHref())) {
            i--;
        }
        while (i > 0 && chapters.get(i - 1).getHref().equals(chapters.get(i).getHref())) {
            i--;
        }
        return i;
    }

    /** The folder under temp/ that holds the book's files, ending with "/". */
    public String getTempDirName() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + "_epub/";
    }

    private static Document readXml(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream in = zip.getInputStream(entry);
        try {
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    private static List<Element> children(Node parent, String localName) {
        List<Element> result = new ArrayList<Element>();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String text(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() > 0 ? list.item(0).getTextContent().trim() : null;
    }

    private void parse() throws Exception {
        ZipFile zip = new ZipFile(path);
        try {
            Document container = readXml(zip, "META-INF/container.xml");
            Element rootfile = (Element) container.getElementsByTagNameNS("*", "rootfile").item(0);
            String opfPath = rootfile.getAttribute("full-path");
            String opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            book.setOpfPath(opfPath);
            Element opf = readXml(zip, opfPath).getDocumentElement();

            book.setTitle(text(opf, "title"));
            book.setAuthor(text(opf, "creator"));
            String description = text(opf, "description");
            if (description != null) {
                book.appendDescription(description);
            }
            book.setPublisher(text(opf, "publisher"));
            book.setLanguage(text(opf, "language"));
            book.setDate(text(opf, "date"));
            book.setSubject(text(opf, "subject"));

            Map<String, String> manifest = new HashMap<String, String>();
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                manifest.put(item.getAttribute("id"), opfDir + item.getAttribute("href"));
                if (item.getAttribute("properties").contains("cover-image")) {
                    book.setCoverPath(opfDir + item.getAttribute("href"));
                }
            }
            Element spine = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
            String tocPath = spine == null ? null : manifest.get(spine.getAttribute("toc"));
            book.setTocPath(tocPath);
            Document ncx = tocPath == null ? null : readXml(zip, tocPath);
            if (ncx != null) {
                String ncxDir = tocPath.contains("/") ? tocPath.substring(0, tocPath.lastIndexOf('/') + 1) : "";
                Element navMap = (Element) ncx.getElementsByTagNameNS("*", "navMap").item(0);
                if (navMap != null) {
                    addNavPoints(navMap, ncxDir, 1);
                }
            }
            if (chapters.isEmpty() && spine != null) {
                // no table of contents: one entry per file of the reading order
                for (Element ref : children(spine, "itemref")) {
                    String href = manifest.get(ref.getAttribute("idref"));
                    if (href != null) {
                        EpubChapter chapter = new EpubChapter();
                        chapter.setTitle(new File(href).getName());
                        chapter.setHref(href);
                        chapter.setDepth(1);
                        chapter.setStartIndex(chapters.size());
                        chapters.add(chapter);
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    private void addNavPoints(Element parent, String baseDir, int depth) {
        for (Element point : children(parent, "navPoint")) {
            EpubChapter chapter = new EpubChapter();
            chapter.setTitle(text(point, "text"));
            Element content = children(point, "content").isEmpty() ? null : children(point, "content").get(0);
            chapter.setHref(baseDir + (content == null ? "" : content.getAttribute("src").split("#", 2)[0]));
            chapter.setDepth(depth);
            chapter.setStartIndex(chapters.size());
            List<Element> sub = children(point, "navPoint");
            chapter.setHasChildren(!sub.isEmpty());
            chapters.add(chapter);
            addNavPoints(point, baseDir, depth + 1);
        }
    }

    private void extract() throws Exception {
        String root = StoragePaths.resolvePath("/temp/" + getTempDirName());
        ZipFile zip = new ZipFile(path);
        long written = new File(path).lastModified();
        try {
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName());
                if (entry.isDirectory() || !target.getCanonicalPath().startsWith(new File(root).getCanonicalPath())) {
                    continue;
                }
                // each extracted file carries the book's time: a file extracted from another book of the same name is replaced
                if (target.exists() && target.length() == entry.getSize() && target.lastModified() == written) {
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                target.setLastModified(written);
            }
        } finally {
            zip.close();
        }
    }
}
