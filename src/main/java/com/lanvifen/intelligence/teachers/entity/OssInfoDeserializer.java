/*
 * Builds an OssInfoEntity from one JSON object. For each of seven fixed keys, it calls a with the
 * key and then b on the result, and passes that value to the matching setter.
 */
package com.lanvifen.intelligence.teachers.entity;

import com.a.a.j;
import com.a.a.k;
import com.a.a.l;
import com.a.a.o;

import java.lang.reflect.Type;

public class OssInfoDeserializer implements k {
    @Override
    public Object deserialize(l json, Type typeOfT, j context) {
        o jsonObject = json.k();
        OssInfoEntity ossInfoEntity = new OssInfoEntity();
        ossInfoEntity.setOssAddr(jsonObject.a("ossAddr").b());
        ossInfoEntity.setPolicy(jsonObject.a("policy").b());
        ossInfoEntity.setOSSAccessKeyId(jsonObject.a("OSSAccessKeyId").b());
        ossInfoEntity.setSuccess_action_status(jsonObject.a("success_action_status").b());
        // Keys are matched as written, so "Signature" and the hyphenated "Content-Type" map onto
        // setSignature and setContent_Type.
        ossInfoEntity.setKey(jsonObject.a("key").b());
        ossInfoEntity.setSignature(jsonObject.a("Signature").b());
        ossInfoEntity.setContent_Type(jsonObject.a("Content-Type").b());
        return ossInfoEntity;
    }
}
