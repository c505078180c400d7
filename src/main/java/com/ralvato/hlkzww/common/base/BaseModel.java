/*
 * Empty base type that makes every subclass Serializable, with no shared fields.
 */
package com.ralvato.hlkzww.common.base;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
