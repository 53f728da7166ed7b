package com.lanvifen.ekwplugins.data;

/**
 * A field that the server sends either as a JSON object or as something else ("", [], null).
 * JsonBuilder gives an instance only for an object and null otherwise; the object's content is not
 * read.
 */
public class ObjectEntity {
}
