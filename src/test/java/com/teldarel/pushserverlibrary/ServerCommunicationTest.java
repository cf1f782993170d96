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

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import stubs.PushServer;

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
        // Index before is the first register call. Before + 1 is the repeated register, which also
        // returned true but is not checked here. Before + 2 is the attribute.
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

    @Test
    public void aConnectionDroppedBeforeTheReplyIsAFailure() throws Exception
    {
        // In place of the push server: one that takes the request and hangs up without a reply.
        int port = Screens.push.getPort();
        Screens.push.stop();
        try (ServerSocket server = PushServer.tls(Screens.KEY_STORE, "changeit").getServerSocketFactory()
                 .createServerSocket(port, 5, InetAddress.getByName("127.0.0.1")))
        {
            // Each accepted connection gets one read of its request and is then closed with
            // nothing written back.
            Thread hangUp = new Thread(() -> {
                while (true)
                {
                    try (Socket s = server.accept())
                    {
                        s.getInputStream().read(new byte[8192]);
                    }
                    catch (IOException e)
                    {
                        // An IOException while the server is open is ignored, and accepting goes
                        // on. Once try-with-resources closes the server, accept fails and the
                        // thread ends.
                        if (server.isClosed())
                            return;
                    }
                }
            });
            hangUp.start();

            assertFalse(ServerCommunication.registerId("test:push:2"));
        }
        finally
        {
            // The port can take a moment to come free after the hang-up server closes.
            for (int tries = 1; ; tries++)
            {
                try
                {
                    Screens.push = PushServer.start(Screens.KEY_STORE, "changeit", port);
                    break;
                }
                catch (BindException e)
                {
                    // Up to 50 tries, 100 ms apart, about five seconds in all, before the
                    // BindException is passed on.
                    if (tries == 50)
                        throw e;
                    Thread.sleep(100);
                }
            }
        }
    }
}
