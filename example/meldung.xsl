<?xml version="1.0" encoding="UTF-8"?>
<!-- The example's Schematron rules, compiled to XSLT 2.0: writes SVRL with one svrl:failed-assert
	for each rule that fails. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:svrl="http://purl.oclc.org/dsdl/svrl">
	<xsl:template match="/">
		<svrl:schematron-output title="XGewerbe example rules">
			<xsl:for-each select="gewerbemeldung/plz">
				<svrl:fired-rule context="gewerbemeldung/plz"/>
				<xsl:if test="not(matches(., '^[0-9]{5}$'))">
					<svrl:failed-assert test="matches(., '^[0-9]{{5}}$')" location="/gewerbemeldung/plz">
						<svrl:text>Die Postleitzahl (plz) muss aus 5 Ziffern bestehen.</svrl:text>
					</svrl:failed-assert>
				</xsl:if>
			</xsl:for-each>
		</svrl:schematron-output>
	</xsl:template>
</xsl:stylesheet>
