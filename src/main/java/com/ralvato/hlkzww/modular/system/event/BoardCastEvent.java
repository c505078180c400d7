/*
 * Holds one BoardCastEventType, set at construction and never changed. The only value defined asks
 * for the recharge dialog to be closed.
 */
package com.ralvato.hlkzww.modular.system.event;

public class BoardCastEvent {

  public static enum BoardCastEventType {
    // app关闭充值对话框的广播
    CLOSE_RECHARGE_DIALOG
  }

  private BoardCastEvent.BoardCastEventType boardCastEventType;

  public BoardCastEvent(BoardCastEventType boardCastEventType) {
     this.boardCastEventType = boardCastEventType;
  }

  public BoardCastEventType getBoardCastEventType() {
    return boardCastEventType;
  }
}
