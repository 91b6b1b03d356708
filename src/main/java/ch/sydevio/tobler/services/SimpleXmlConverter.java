package ch.sydevio.tobler.services;

import retrofit.converter.SimpleXMLConverter;

/**
 * Retrofit converter for the XML services, handed on to Retrofit's Simple XML converter.
 */
public class SimpleXmlConverter extends SimpleXMLConverter {
}
