package com.lanvifen.ekwplugins.http;

import java.util.HashMap;

/**
 * 采用传入JS代理的方式，将请求的数据先传递回来
 * 原生发起请求，获取到数据后再传回H5页面
 */
public class EkwProxyRequest {
    /*
    请求地址
     */
    public String url;
    /*
    请求类型
     */
    public String type;
    /*
    请求数据
     */
    public HashMap<String, String> data;
    /*
    回调地址
     */
    public String success;
    /*
    回调地址
     */
    public String fail;
}
