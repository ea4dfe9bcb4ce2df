/*
 * Holds the list of exception strings from a delete result. The list is stored as given, without
 * copying, so caller changes show through.
 */
package com.vallenex.driver.v1.graph;

import java.util.List;

public class DeleteResultInfo {

  private List<String> exceptionResult;

  public DeleteResultInfo(List<String> exceptionResult) {
    this.exceptionResult = exceptionResult;
  }

  public List<String> getExceptionResult() {
    return exceptionResult;
  }

  @Override
  public String toString() {
    // A null list prints as exceptionResult=null.
    return "DeleteResultInfo{" +
        "exceptionResult=" + exceptionResult +
        '}';
  }
}
