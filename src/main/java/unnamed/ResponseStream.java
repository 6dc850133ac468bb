package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer of a request as it arrives; the service sends it uncompressed.
 */
final class ResponseStream extends InputStream {
	private InputStream in;
	ResponseStream(InputStream in) {
		this.in=in;
	}
	public final int read() throws IOException {
		return in.read();
	}
	public final int read(byte[] b, int off, int len) throws IOException {
		return in.read(b,off,len);
	}
	public final void close() throws IOException {
		in.close();
	}
}
