package com.ralvato.hlkzww.common.web.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
public @interface JsonColunm {
  /**
   * The name of the column.
   *
   * @return the name of the column
   */
  String name();

  String description() default "";
}
