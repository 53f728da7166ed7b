package com.lanvifen.intelligence.teachers.entity;

/**
 * @Description: 绑定手机号成功后发出的事件，账号与安全页据此刷新手机号
 */
public class EventPhoneMsg {
}
