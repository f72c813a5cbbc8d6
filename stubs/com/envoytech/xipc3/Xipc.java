// Small stand-in for the client of the message-queuing server, which cannot be had here.
// An instance is a folder, a queue is a folder inside it, and a message is a file in the queue:
// its priority as 4 bytes, then its bytes. Failures are returned as -1.
package com.envoytech.xipc3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Xipc
{
	private File instance;
	private final List<File> queues = new ArrayList<File>();   // index is the queue id

	// the user is taken and not checked
	public int XipcLogin(String instance, String user)
	{
		File dir = new File(instance);
		dir.mkdirs();
		if (!dir.isDirectory())
		{
			return -1;
		}
		this.instance = dir;
		return 0;
	}

	// the two limits are taken and not enforced
	public int QueCreate(String name, int maxMessages, int maxBytes)
	{
		new File(instance, name).mkdirs();
		return QueAccess(name);
	}

	// fails while nobody has created the queue
	public int QueAccess(String name)
	{
		File dir = new File(instance, name);
		if (!dir.isDirectory())
		{
			return -1;
		}
		queues.add(dir);
		return queues.size() - 1;
	}

	public static QidList QueListBuild(int qid)
	{
		return new QidList(qid);
	}

	public int QueSend(int option, QidList list, byte[] buf, int length, int priority, XintRef retQid, int blockOpt)
	{
		try
		{
			File dir = queues.get(list.qid);
			File tmp = File.createTempFile("send", ".tmp", dir);
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp)))
			{
				out.writeInt(priority);
				out.write(buf, 0, length);
			}
			// the rename makes the whole message appear at once; names sort oldest first
			String name = String.format("%019d-%s.msg", System.nanoTime(), tmp.getName());
			Files.move(tmp.toPath(), new File(dir, name).toPath(), StandardCopyOption.ATOMIC_MOVE);
			retQid.value = list.qid;
			return 0;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	// waits up to timeout seconds for a message, takes out the oldest and returns how many bytes were copied
	public int QueReceive(int option, QidList list, byte[] buf, int size, XintRef retPriority, XintRef retQid, int timeout)
	{
		try
		{
			File dir = queues.get(list.qid);
			long end = System.currentTimeMillis() + timeout * 1000L;
			String[] names;
			while ((names = dir.list((d, n) -> n.endsWith(".msg"))).length == 0)
			{
				if (System.currentTimeMillis() >= end)
				{
					return -1;
				}
				Thread.sleep(50);
			}
			Arrays.sort(names);
			File file = new File(dir, names[0]);
			int length;
			try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
			{
				retPriority.value = in.readInt();
				length = in.readNBytes(buf, 0, size);
			}
			Files.delete(file.toPath());
			retQid.value = list.qid;
			return length;
		}
		catch (Exception e)
		{
			return -1;
		}
	}
}
