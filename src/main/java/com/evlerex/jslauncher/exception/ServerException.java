package com.evlerex.jslauncher.exception;

import java.io.IOException;

/**
 * Indicates that the server has responded but not in the expected way
 * such that it is determined that an error has occurred.
 */
public class ServerException extends IOException {

  private final String responseMsg;
  private final int respponseCode;

  /**
   * No message is passed to IOException, so getMessage() returns null. Read getResponseMsg() and
   * the code instead.
   */
  public ServerException(int respponseCode, String responseMsg) {
    this.respponseCode = respponseCode;
    this.responseMsg = responseMsg;
  }

  public String getResponseMsg() {
    return responseMsg;
  }

  public int getRespponseCode() {
    return respponseCode;
  }
}
