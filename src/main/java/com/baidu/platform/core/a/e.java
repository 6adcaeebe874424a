/*
 * Handles a district search result for d and may retry once. On the first search, a not-found
 * result with a non-empty city name starts a second search by that name and keeps the first
 * result. When that retry succeeds, it takes the first result's city code and centre point. Every
 * other path resets the state and passes the result to d's listener, if one is set.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e implements com.baidu.platform.base.e<DistrictResult> {
    final d search;

    e(d owner) {
        this.search = owner;
    }

    @Override
    public void a(DistrictResult result) {
        /*
         * 如果是第一次搜索，且没有找到，则根据城市名称重新搜索
         */
        if ((result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)
                && search.firstSearch) {
            // Cleared before the city check, so a first not-found result without a city name falls
            // through, gets reset below and is delivered as is.
            search.firstSearch = false;
            String cityName = result == null ? null : result.getCityName();
            if (cityName != null && !cityName.equals("")) {
                search.a(cityName, null);
                search.firstResult = result;
                return;
            }
        }
        /* 如果是第二次搜索 */
        if (!search.firstSearch && search.firstResult != null) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 使用第一次结果中的城市编码和中心点
                result.setCityCode(search.firstResult.getCityCode());
                result.setCenterPt(search.firstResult.getCenterPt());
            }
        }
        // 重置状态，下次继续搜索
        search.firstSearch = true;
        search.firstResult = null;

        if (search.listener != null) {
            search.listener.onGetDistrictResult(result);
        }
    }
}
