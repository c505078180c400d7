package com.ralvato.hlkzww.common.web.api;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Fills the {@link JsonColunm} fields of a bean. A String field takes a nested object or array as
 * its JSON text, so Response.result holds whatever the server sent.
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        T bean = clazz.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            JsonColunm colunm = field.getAnnotation(JsonColunm.class);
            if (colunm == null || jsonObject.isNull(colunm.name())) {
                continue;
            }
            field.setAccessible(true);
            Object value = jsonObject.get(colunm.name());
            if (field.getType() == String.class) {
                field.set(bean, String.valueOf(value));
            } else {
                field.set(bean, value);
            }
        }
        return bean;
    }
}
