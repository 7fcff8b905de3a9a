/*
 * Checks that an AdBean survives a Parcel round trip and what the copy then exposes: its toString,
 * request id, request parameters and unique string.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdBeanTest {

    @Test
    public void travelsAsParcelable() {
        AdBean bean = new AdBean("r1", "7", "sig", "3.1", "key", "app9", "ad5", "o1", 900);
        bean.setUserId("u1");
        bean.setExtraInfo("x");
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdBean back = AdBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The bean was written with request id "r1" and timeout 900, yet the copy shows timeOut=0
        // and an empty request id, so those two fields do not travel through the Parcel.
        assertEquals("AdBean{channelNumber='7', channelName='sig', channelVersion='3.1', secretKey='key', thirdAppId='app9', "
                + "thirdAdsId='ad5', orderId='o1', userId='u1', extraInfo='x', timeOut=0}", back.toString());
        assertEquals("", back.getRequestId());

        Map<String, String> params = back.getMapParams();
        assertEquals("ad5", params.get("thirdAdsId"));
        assertEquals("app9", params.get("thirdAppId"));
        assertEquals("u1", params.get("userIdentifier"));
        // getMapParams yields ten entries, with the user id under "userIdentifier".
        assertEquals(10, params.size());
        assertEquals("sig-reward-app9-ad5", back.toUniqueStr("reward"));
        // Clearing the ads id drops its segment and the dash before it from the unique string.
        back.setThirdAdsId("");
        assertEquals("sig-reward-app9", back.toUniqueStr("reward"));
    }
}
