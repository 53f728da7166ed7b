/*
 * Holds two fixed references to class-info lists, vir_class_list and sys_class_list.
 */
package com.lanvifen.intelligence.teachers.entity

import java.util.ArrayList

class ClassListEntity(val vir_class_list: ArrayList<SpokenEntity.ClassInfoBean>,
                      val sys_class_list: ArrayList<SpokenEntity.ClassInfoBean>)
