// Small stand-in for the client of the message-queuing server, which cannot be had here:
// an int that the Xipc calls fill in.
package com.envoytech.xipc3;

public class XintRef
{
	public int value;

	public XintRef(int value)
	{
		this.value = value;
	}
}
