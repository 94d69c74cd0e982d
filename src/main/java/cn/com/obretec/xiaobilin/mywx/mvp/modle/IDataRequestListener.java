/*
 * Single-method callback that receives a loaded result as an untyped Object.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.modle;

public interface IDataRequestListener {
    void loadSuccess(Object object);
}
