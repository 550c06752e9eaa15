/*
 * Lists the ten token kinds of JSON text, including the end of the document.
 */
package app.json;

public enum JsonTokenType {

	BEGIN_ARRAY,END_ARRAY,BEGIN_OBJECT
	,END_OBJECT,NAME,STRING
	,NUMBER,BOOLEAN,NULL
	,END_DOCUMENT

}
