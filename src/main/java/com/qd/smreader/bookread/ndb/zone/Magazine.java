package com.qd.smreader.bookread.ndb.zone;

/**
 * A magazine named by a store link: its name, id, kind, resource type and the path of its xml.
 */
public final class Magazine {
    private String name;
    private String id;
    private int type;
    private int resType;
    private String xmlPath;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setResType(int resType) {
        this.resType = resType;
    }

    public final void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }
}
