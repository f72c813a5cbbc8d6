import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.envoytech.xipc3.QidList;
import com.envoytech.xipc3.XintRef;
import com.envoytech.xipc3.Xipc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//-- Runs each program's main on a fresh instance folder, with the test as the other side.

public class JobsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PrintStream out = System.out;
	private final InputStream in = System.in;
	private final Xipc peer = new Xipc();
	private QidList peerRcv, peerSend;
	private final byte[] line = "hello world".getBytes();

	private interface Main
	{
		void main(String[] args) throws Exception;
	}

	@After
	public void restore()
	{
		System.setOut(out);
		System.setIn(in);
	}

	// runs main in a thread of its own and, once it waits for the peer's queue, logs the peer in
	// with the queues the other way round
	private Thread start(Main program, String create, String access) throws InterruptedException
	{
		String instance = folder.getRoot().getPath();
		Thread thread = new Thread(() ->
		{
			try
			{
				program.main(new String[] { instance });
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		thread.start();
		Thread.sleep(500);
		peer.XipcLogin(instance, "peer");
		peerRcv = Xipc.QueListBuild(peer.QueCreate(create, 1, 128));
		peerSend = Xipc.QueListBuild(peer.QueAccess(access));
		return thread;
	}

	private byte[] receive()
	{
		byte[] buf = new byte[80];
		return Arrays.copyOf(buf, peer.QueReceive(-1002, peerRcv, buf, 80, new XintRef(0), new XintRef(0), 5));
	}

	@Test(timeout = 10000)
	public void addServiceEchoesTheMessage() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		Thread addService = start(AddService::main, "rQ", "Sa");

		Thread.sleep(1500);   // longer than the receive timeout
		peer.QueSend(-1010, peerSend, line, line.length, 1000, new XintRef(0), 2);
		assertArrayEquals(line, receive());
		addService.join();
		assertTrue(printed.toString().contains("AddService received message = hello world"));
	}

	@Test(timeout = 10000)
	public void requesterSendsTheLineAndWaitsForTheReply() throws Exception
	{
		// only the first 80 chars of a longer line are sent
		System.setIn(new ByteArrayInputStream(("x".repeat(80) + "hello world\n").getBytes()));
		Thread requester = start(Requester::main, "Sa", "rQ");

		assertArrayEquals("x".repeat(80).getBytes(), receive());
		Thread.sleep(1500);   // longer than the receive timeout
		assertTrue(requester.isAlive());
		peer.QueSend(-1010, peerSend, line, line.length, 1000, new XintRef(0), 2);
		requester.join(5000);
		assertFalse(requester.isAlive());
	}
}
