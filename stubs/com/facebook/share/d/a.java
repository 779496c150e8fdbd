package com.facebook.share.d;

/**
 * Stand-in for the Facebook SDK's share result (not served): the id of the post.
 */
public class a {
    public String postId;
}
