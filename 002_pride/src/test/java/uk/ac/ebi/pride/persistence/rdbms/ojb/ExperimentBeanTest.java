package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.ArrayList;
import java.util.Date;

import junit.framework.TestCase;

public class ExperimentBeanTest extends TestCase {

    public void testAddAttributeQueuesARowWithTheOwnersIdAndSilentAttributeQueuesNone() {
        ExperimentBean bean = new ExperimentBean();
        bean.setId(42);
        bean.setAttributeBeans(new ArrayList());
        bean.addAttribute("name", "value");
        bean.setSilentAttribute("silent", "value");
        assertEquals(1, bean.getAttributeBeans().size());
        AttributeBean row = (AttributeBean) bean.getAttributeBeans().iterator().next();
        assertEquals(42, row.getL_sourceid());
        assertEquals(2, bean.getAttributeList().size());
    }

    public void testPublicFromItsDateAndVerifiedOnceDated() {
        ExperimentBean bean = new ExperimentBean();
        assertFalse(bean.isPublic());
        assertFalse(bean.isVerified());
        bean.setPublicDate(new Date(System.currentTimeMillis() + 60000));
        assertFalse(bean.isPublic());
        bean.setPublicDate(new Date(System.currentTimeMillis() - 60000));
        bean.setVerifiedDate(new Date(0));
        assertTrue(bean.isPublic());
        assertTrue(bean.isVerified());
    }
}
