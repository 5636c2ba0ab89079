/*
 * Registers two services of the WebSocket mDNS type on the loopback interface, one with model
 * AT10Ki and one with model XS200. ReaderLocator must report only the AT10Ki service, with its
 * model, serial number and ws endpoint. It must then report that service's removal once its
 * registration is withdrawn.
 */
package com.welrotec.docreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.Test;

public class ReaderLocatorTest {

    private static final String TYPE = "_ws._tcp.local.";

    @Test(timeout = 60000)
    public void findsSupportedReaderOnlyAndDropsItWhenItLeaves() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        // Unique names: other processes on this host may announce readers of their own.
        String name = "Reader-" + System.nanoTime();
        String otherName = "Scanner-" + System.nanoTime();
        List<ReaderDescriptor> found = new CopyOnWriteArrayList<>();
        CountDownLatch added = new CountDownLatch(1);
        CountDownLatch removed = new CountDownLatch(1);
        ReaderLocator locator = new ReaderLocator(lo);
        JmDNS other = JmDNS.create(lo);
        JmDNS reader = JmDNS.create(lo);
        try {
            locator.addListener(new ReaderLocatorListener() {
                @Override
                public void readerAdded(ReaderDescriptor r) {
                    found.add(r);
                    // Only the latches depend on this test's own name; found keeps every reader
                    // reported, including any announced by other processes.
                    if (r.getName().equals(name)) {
                        added.countDown();
                    }
                }

                @Override
                public void readerRemoved(ReaderDescriptor r) {
                    if (r.getName().equals(name)) {
                        removed.countDown();
                    }
                }
            });
            other.registerService(ServiceInfo.create(TYPE, otherName, 48002, 0, 0, Map.of("model", "XS200", "sn", "SN2")));
            reader.registerService(ServiceInfo.create(TYPE, name, 48001, 0, 0, Map.of("model", "AT10Ki", "sn", "SN1")));

            assertTrue("reader not found", added.await(20, TimeUnit.SECONDS));
            // Gives the XS200 service two more seconds to be reported, so the check below cannot
            // pass merely because it had not arrived yet.
            Thread.sleep(2000);
            ReaderDescriptor r = found.stream().filter(d -> d.getName().equals(name)).findFirst().get();
            assertTrue(found.stream().noneMatch(d -> d.getName().equals(otherName)));
            assertEquals("AT10Ki", r.getModel());
            assertEquals("SN1", r.getSerialNumber());
            // The endpoint is built from the resolved address and the registered port 48001.
            assertEquals("ws://127.0.0.1:48001", r.getEndpoint());

            reader.unregisterAllServices();
            assertTrue("reader not dropped", removed.await(30, TimeUnit.SECONDS));
        } finally {
            other.close();
            reader.close();
            // Done in finally so the mDNS instances and the locator are released even when an
            // assertion fails.
            locator.stop();
        }
    }
}
