package junit;

import java.io.IOException;
import java.net.URLDecoder;

import junit.framework.TestCase;

/**
 * A TestCase that finds its data files on the test classpath.
 */
public abstract class TestCaseLM extends TestCase {

    public TestCaseLM(String aName) {
        super(aName);
    }

    /**
     * Decoding turns escapes like %20 back into spaces. A name not on the classpath makes
     * getResource return null, so this throws NullPointerException.
     */
    public String getFullFilePath(String aFileName) throws IOException {
        return URLDecoder.decode(getClass().getClassLoader().getResource(aFileName).getPath(), "UTF-8");
    }
}
