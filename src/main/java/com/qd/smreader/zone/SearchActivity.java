package com.qd.smreader.zone;

public class SearchActivity extends BaseStyleActivity {
}
