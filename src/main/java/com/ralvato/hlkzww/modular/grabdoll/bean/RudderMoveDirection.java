/*
 * Joystick directions with string codes; DOWN is "0" and UP is "1", so the codes do not follow
 * ordinal order.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

public enum RudderMoveDirection {
    UP("1"), DOWN("0"), LEFT("2"), RIGHT("3");

    public String direction;

    RudderMoveDirection(String direction) {
        this.direction = direction;
    }
}
