/*
 * Empty Serializable type whose fixed serialVersionUID keeps its serialized form stable.
 */
package cn.com.obretec.xiaobilin.models;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
