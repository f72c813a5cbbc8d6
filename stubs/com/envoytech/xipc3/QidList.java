// Small stand-in for the client of the message-queuing server, which cannot be had here:
// the list of queue ids that QueSend and QueReceive take; here it holds one queue.
package com.envoytech.xipc3;

public class QidList
{
	final int qid;

	QidList(int qid)
	{
		this.qid = qid;
	}
}
