/*
 * Item contract for list pages; loadSuccess reads the last item's lastId.
 */
package a.tlib.base;

/**
 * 列表页(BaseRVAct/BaseRVFra)的条目；getLastId 给按 lastId 翻页的接口用，默认空串
 */
public interface IRVListBean {
    default String getLastId() {
        return "";
    }
}
