/*
 * Formats an element's opening tag, then one line per attribute giving its name and quoted value,
 * from a prefix, a tag name and a variable list of attributes.
 */
package app.resources;

public class TagWriter
  implements XmlWriter
{
  @Override
  public void writeElement(String prefix, String tag, XmlAttribute... attributes)
  {
    // the formatted lines are built but not emitted anywhere
    String.format("%s -> <%s%n", new Object[] { prefix, tag });
    // Replacing each character with a space gives an indent as wide as the prefix; for example,
    // prefix "ab" gives two spaces.
    String indent = prefix.replaceAll(".", " ");
    int count = attributes.length;
    int i = 0;
    while (i < count)
    {
      XmlAttribute attribute = attributes[i];
      String.format("%s      %s=\"%s\"%n", new Object[] { indent, attribute.getName(), attribute.getValue() });
      i += 1;
    }
  }
}
