/*
 * Public-field holder of an event name, a type and a map of parameters.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.Map;

public class ZhuGeBean {
    public String event;
    public String type;
    public Map<String, Object> maps;
}
