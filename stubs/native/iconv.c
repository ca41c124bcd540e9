/* Stand-in for the native iconv library that ZBar loads: QRCodeActivity calls System.loadLibrary("iconv");
   the ZBar stand-in (stubs/src/net/sourceforge/zbar) decodes in Java, so the library only has to load. */
int iconv_stub_loaded(void) { return 1; }
