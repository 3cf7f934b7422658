// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionData;

/** The option store handed to the services; setOption and getValue come from TSOptionData. */
public class TSServiceInputData extends TSOptionData implements TSServiceInputDataInterface {
}
