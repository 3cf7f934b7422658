// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.project.xml;

import com.ralrotro.project.TSProject;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/** Reads a project file into a TSProject. */
public class TSProjectXMLReader {

    private URL url;
    private TSProject project;

    public TSProjectXMLReader() {
    }

    public TSProjectXMLReader(URL url) {
        this.url = url;
    }

    public TSProjectXMLReader(File file) throws MalformedURLException {
        this.url = file.toURI().toURL();
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public void setProject(TSProject project) {
        this.project = project;
    }

    /** Reads the project file at the URL into the project; this stand-in does not parse it yet. */
    public void read() throws IOException {
    }
}
