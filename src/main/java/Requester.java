import com.envoytech.xipc3.QidList;
import com.envoytech.xipc3.XintRef;
import com.envoytech.xipc3.Xipc;

import java.io.DataInputStream;
import java.io.IOException;

//-- The Requester capability reads a line of user input, sends it to the
//-- AddService capability, and waits for the reply message.

public class Requester
{

	public static void main(String[] args) throws IOException, InterruptedException
	{		
		//login to xipc 
		Xipc myXIPC = new Xipc();                      // default constructor
		// args[0] is required, as in AddService.
		myXIPC.XipcLogin(args[0], "Requester");               // need to do a login 
		
		int rcvq, sndq;                          // queue ids
	
		// Create and access the queues
		rcvq = myXIPC.QueCreate("rQ", 1, 128);
		// Sa is created by AddService; rQ, created above, is the queue AddService sends its reply
		// to.
		// Access fails until AddService has started, so wait for it.
		while ((sndq = myXIPC.QueAccess("Sa")) < 0)
		{
			Thread.sleep(100);
		}
		
		// Define qLists
		QidList qListRcv = Xipc.QueListBuild(rcvq);    // need to build query lists
		QidList qListSend = Xipc.QueListBuild(sndq);   // to use in QueSend
		
		// **************************************************************************
		// *                                Requester                               *
		// **************************************************************************		
		System.out.println("Requester running: ");
		
		//input stream for keyboard input
        DataInputStream in = new DataInputStream(System.in);
        // 80 bytes matches AddService's receive buffer, so a line longer than 80 chars does not
        // fit in either buffer.
        byte[] outbuffer = new byte[80];          // Send buffer holds message to be sent
		int length = 0;                          
		String userInput = "";
		
		//*************************************************************
//		*         Read a line of user input                         *
//		*************************************************************
        userInput = in.readLine();
		if (userInput == null)                    // input ended before a line was typed
		{
			return;
		}
		userInput = userInput.substring(0, Math.min(userInput.length(), 80));   // only its first 80 chars are sent
        // This getBytes copies only the low byte of each char, one byte per char, into outbuffer
        // starting at index 0.
        userInput.getBytes(0,userInput.length(),outbuffer,0);
        // Because each char yields exactly one byte, the char count is also the number of bytes to
        // send.
        length = userInput.length();
            
      
		//**************************************************************************
		//*                     Send a message to the server                       *
		//**************************************************************************
		XintRef retqid = new XintRef(0);     // returned QidList entry in QueReceive
		
		myXIPC.QueSend(-1010, qListSend, outbuffer, length,1000, retqid, 2);
		
		//**************************************************************************
	    //*                     Wait for the answer          					   *
	    //**************************************************************************
		byte [] buf = new byte[80]; 	              // local variables for QueReceive
		int priority = 0;                         // message priority
		XintRef retprio = new XintRef(priority);  // for returned priority
		int timeout = 1;                          // QueReceive timeout
        
        // Up to 80 bytes of the echoed message land in buf.
		do                                        // a timed out receive returns a negative length
		{
			length = myXIPC.QueReceive(-1002, qListRcv, buf, 80, retprio, retqid, timeout);        
		}
		while (length < 0);
        
	} // end of main

}  // end of class Requester
