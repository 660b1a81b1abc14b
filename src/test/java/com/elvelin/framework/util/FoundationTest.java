package com.elvelin.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    static {
        StandInServer.shared();
    }

    /** Shaped like SellerBasicInfoService's non-static inner response. */
    public class SellerInfo extends BaseResponse {
        public UserEntity Data;
    }

    @Test
    public void touristUntilTheSellerFetchedFromTheServerIsSaved() {
        assertTrue(LoginChecker.isTourist());
        assertEquals("0", UserManager.getUserEntity().getSeller_id());

        String answer = new HttpClient().post("{\"sellerAction\":\"seller_basic_info\",\"seller_id\":\"1001\"}",
                ApiConfig.SELLER_ACTION, ApiConfig.SELLER_URL);
        SellerInfo info = JsonUtils.fromJson(answer, SellerInfo.class);
        assertEquals("0000", info.Code);
        UserManager.saveUser(info.Data);

        assertFalse(LoginChecker.isTourist());
        UserEntity user = UserManager.getUserEntity();
        assertEquals("1001", user.getSeller_id());
        assertEquals("88.00", user.gold_amount);
        assertFalse(JsonUtils.toJson(info).contains("this$0"));
    }

    @Test
    public void fullUrlArgumentStandsForItsPathAndBadJsonGivesNull() {
        String answer = new HttpClient().post("{\"data\":[{\"line\":\"x\"}]}", ApiConfig.LOG_ACTION, ApiConfig.SERVER + "/" + ApiConfig.LOG_URL);
        assertEquals("0000", JsonUtils.fromJson(answer, BaseResponse.class).Code);
        assertNull(JsonUtils.fromJson("<html>", BaseResponse.class));
        assertNull(JsonUtils.fromJson(null, BaseResponse.class));
    }
}
