package com.teldarel.pushserverlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarel.pushserverlibrary.net.ServerCommunication;
import com.velderio.wettbonus.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The push library's server calls against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCommunicationTest
{
    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
    }

    @Test
    public void registersADeviceAndSendsAnAttribute() throws Exception
    {
        int before = Screens.push.requests().size();

        assertTrue(ServerCommunication.registerId("test:push:1"));
        assertTrue(ServerCommunication.registerId("test:push:1"));
        assertTrue(ServerCommunication.sendInformation("test:push:1", "country", "DE"));

        List<String> sent = Screens.push.requests();
        assertEquals("/user/new {\"endpoint_id\":\"test:push:1\",\"platform\":\"Android\"}", sent.get(before));
        assertEquals("/user_attribute/save {\"endpoint_id\":\"test:push:1\",\"type\":\"country\",\"value\":\"DE\"}",
                     sent.get(before + 2));
    }

    @Test
    public void anyOtherReplyIsAFailure() throws Exception
    {
        // Without an id the stand-in answers {"status":"ERROR","message":"endpoint_id missing"}.
        assertFalse(ServerCommunication.registerId(null));
        assertFalse(ServerCommunication.resetContentRegister(null));
    }
}
