/*
 * Wraps an Apache HttpClient multipart entity so that writing it out reports upload progress.
 * writeTo hands the parent a CountingOutputStream around the real stream. Each write through that
 * stream adds to a running byte total, which is passed to the listener's onSizeChange.
 */
package com.zalbera.service.net.http.upload.entity;

import com.zalbera.service.net.http.upload.interfaces.IUploadResumeCallable;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity<M> extends MultipartEntity {

  /**
   * Must be non-null, since every write calls it without a check.
   */
  private final IUploadResumeCallable<M>          uploadListener;

  public CustomMultiPartEntity(final IUploadResumeCallable<M> listener) {
    super();
    uploadListener = listener;
  }

  public CustomMultiPartEntity(final HttpMultipartMode mode,
      final IUploadResumeCallable<M> listener) {
    // A null boundary leaves the parent to generate one, and the charset is fixed to UTF-8.
    super(mode, null, Charset.forName("UTF-8"));
    this.uploadListener = listener;
  }

  public CustomMultiPartEntity(final HttpMultipartMode mode,
      final String boundary, final Charset charset,
      final IUploadResumeCallable<M> listener) {
    super(mode, boundary, charset);
    this.uploadListener = listener;
  }

  @Override
  public void writeTo(final OutputStream outstream) throws IOException {
    // A new counter is made on each call, so a repeated writeTo restarts the reported total at
    // zero.
    super.writeTo(new CountingOutputStream<M>(outstream, this.uploadListener));
  }

  public static class CountingOutputStream<M> extends FilterOutputStream {

    private final IUploadResumeCallable<M> uploadListener;
    /**
     * Running total of bytes passed to out by this stream.
     */
    private long                           bytesWritten;

    public CountingOutputStream(final OutputStream out,
        final IUploadResumeCallable<M> listener) {
      super(out);
      this.uploadListener = listener;
      this.bytesWritten = 0;
    }

    @Override
    public void write(final byte[] b, final int off, final int len)
        throws IOException {
      out.write(b, off, len);
      // len is added, not b.length, so only the slice written counts: writing 3 bytes after 10
      // reports 13.
      bytesWritten += len;
      uploadListener.onSizeChange(bytesWritten);
    }

    @Override
    public void write(final int b) throws IOException {
      out.write(b);
      this.bytesWritten++;
      uploadListener.onSizeChange(bytesWritten);
    }
  }
}
