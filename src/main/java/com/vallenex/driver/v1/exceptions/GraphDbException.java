package com.vallenex.driver.v1.exceptions;

import java.lang.reflect.Constructor;

/**
 * 所有数据库错误的基类
 *
 */
public abstract class GraphDbException extends RuntimeException {
    /**
     * Fixed so that serialized instances stay readable. Change it only together with an
     * incompatible serial form.
     */
    private static final long serialVersionUID = -80579062276712566L;

    /**
     * Set once per instance. It is "N/A" unless a code-taking constructor is used.
     */
    private final String code;

    public GraphDbException(String message) {
        // Message-only exceptions get the placeholder code "N/A".
        this("N/A", message);
    }

    public GraphDbException(String message, Throwable cause) {
        this("N/A", message, cause);
    }

    public GraphDbException(String code, String message) {
        this(code, message, null);
    }
    
    /**
     * Builds a new exception of the same runtime class as original, with the given message, cause and
     * suppressed list. Neither the cause nor the stack of original is reused.
     */
    public static GraphDbException discardCauseAndGetNewExcpetion(GraphDbException original, String message, Throwable cause,
            Throwable[] suppressed) throws Exception {
  Class<?> aClass = original.getClass();
  GraphDbException rebuilt ;
  // getConstructor finds public constructors only. The message-based constructors are tried first,
  // and on this path the code of original is not passed on, so the result gets whatever code that
  // constructor sets.
  try{
      if(cause != null) {
          Constructor<?> constructor = aClass.getConstructor(new Class<?>[]{String.class, Throwable.class});
          constructor.setAccessible(true);
          rebuilt = (GraphDbException) constructor.newInstance(message, cause);
      }else{
          Constructor<?> constructor = aClass.getConstructor(new Class<?>[]{String.class});
          constructor.setAccessible(true);
          rebuilt = (GraphDbException) constructor.newInstance(message);
      }
  }catch (NoSuchMethodException e){
      if(cause != null) {
          Constructor<?> constructor = aClass.getConstructor(new Class<?>[]{String.class, String.class, Throwable.class});
          constructor.setAccessible(true);
          rebuilt = (GraphDbException) constructor.newInstance(original.code, message, cause);
      }else{
          Constructor<?> constructor = aClass.getConstructor(new Class<?>[]{String.class, String.class});
          constructor.setAccessible(true);
          rebuilt = (GraphDbException) constructor.newInstance(original.code, message);
      }
  }
  // A null array adds nothing. Entries are added in array order, and a null entry makes
  // addSuppressed throw NullPointerException.
  if (suppressed != null) {
      for (Throwable throwable : suppressed) {
          rebuilt.addSuppressed(throwable);
      }
  }
  return rebuilt;
}

    public GraphDbException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * 获得SDK本地定义的错误码。已弃用，请改用 {@link #code()}。
     *
     * @return SDK本地定义的错误码
     */
    @Deprecated
    public String GraphDbErrorCode() {
        // Returns the same value as code().
        return code;
    }

    /**
     * @return SDK本地定义的错误码
     */
    public String code() {
        return code;
    }
}
