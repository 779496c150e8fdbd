package com.qd.smreaderlib.util;

/**
 * Marks a plain data class whose public fields JsonUtils fills from JSON.
 */
public interface IJsonData {
}
