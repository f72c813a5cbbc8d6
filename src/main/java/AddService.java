import com.envoytech.xipc3.QidList;
import com.envoytech.xipc3.XintRef;
import com.envoytech.xipc3.Xipc;

//-- The AddService capability receives a message from the Requester
//-- capability, prints it, and sends the same message back to the
//-- Requester.


public class AddService
{
	public static void main(String[] args) throws InterruptedException
	{		
		// login to xipc
		Xipc myXIPC = new Xipc(); // default constructor
		// args[0] is required; the second argument is the name this side logs in under.
		myXIPC.XipcLogin(args[0], "AddService");             // need to do a login 
		
		int rcvq, sndq;                          // queue ids
	
		// Create and access queues
		rcvq = myXIPC.QueCreate("Sa", 1, 128);
		// rQ is created by Requester, which in turn accesses Sa created here, so the queue names
		// must match on both sides.
		// Access fails until Requester has started, so wait for it.
		while ((sndq = myXIPC.QueAccess("rQ")) < 0)
		{
			Thread.sleep(100);
		}
		
		// Define qList
		QidList qListRcv = Xipc.QueListBuild(rcvq);    // need to build query lists
		QidList qListSend = Xipc.QueListBuild(sndq);   // need the send qList for reply
		
		// **************************************************************************
		// *                                AddService			                    *
		// **************************************************************************
		System.out.println("AddService running: ");
	
		// Size 80 matches the maximum length passed to QueReceive and the size of Requester's send
		// buffer.
		byte [] buf = new byte[80];	       // local variables for QueReceive
		int length;                        // length of received message
		int priority = 0;                  // message priority
		XintRef retprio = new XintRef(priority);    // Return message priority
		// QueReceive fills this reference, and the same reference is then handed to QueSend for
		// the reply.
		XintRef retqid = new XintRef(0);    // to be replied to  
		String msg;                        // msg buffer converted to string
		int timeout = 1;                   // for QueReceive time out           
	      
		// **************************************************************************
		// *                     receive a message from the other process           *
		// **************************************************************************
		do                                 // a timed out receive returns a negative length
		{
			length = myXIPC.QueReceive(-1002, qListRcv, buf, 80, retprio, retqid, timeout);  
		}
		while (length < 0);
		// The hibyte constructor maps each byte to one char with a high byte of zero, so no
		// charset decoding takes place.
		msg = new String(buf, 0, 0, length);
		System.out.println("AddService received message = " + msg);
		
		// **************************************************************************
		// *                     Send a message to the other process         	    *
		// **************************************************************************	
		myXIPC.QueSend(-1010, qListSend, buf, length, 1000, retqid, 2);
	
	}  // end of main


}
